/*
 * Three identical suspend wrappers, each passing target and both strings unchanged to md1.b.
 */
package unnamed

internal suspend fun runStringArgOne(target: md1, first: String, second: String) {
    md1.b(target, first, second)
}

internal suspend fun runStringArgTwo(target: md1, first: String, second: String) {
    md1.b(target, first, second)
}

internal suspend fun runStringArgThree(target: md1, first: String, second: String) {
    md1.b(target, first, second)
}
