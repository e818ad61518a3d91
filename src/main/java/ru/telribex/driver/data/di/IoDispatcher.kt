/*
 * Qualifier that separates this binding from others of the same type.
 */
package ru.telribex.driver.data.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * BINARY retention keeps the annotation in class files, which is enough for Dagger.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
