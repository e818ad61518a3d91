/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package ru.telribex.driver;

public final class App_ComponentTreeDeps {
}
