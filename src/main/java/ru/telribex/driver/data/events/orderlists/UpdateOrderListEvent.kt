package ru.telribex.driver.data.events.orderlists

// Указывает, что список заказов типа [type] нужно обновить
class UpdateOrderListEvent(val type: Int)
