package ru.telribex.driver.data.network

/**
 * Maps response entities to cached entities.
 *
 * [T] - response entity, [V] - cached entity
 */
interface EntityMapper<T, V> {
    fun responseToCached(item: T): V

    /**
     * Keeps input order and size; an empty list maps to an empty list.
     */
    fun responseToCachedList(list: List<T>): List<V> {
        return list.map { responseToCached(it) }
    }
}
