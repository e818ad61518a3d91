package ru.telribex.driver.data.events.orderlists

/**
 * [type] - тип списка заказов
 * [count] - кол-во заказов в списке
 */
class NewListOrdersEvent(val type: Int, val count: Int)
