/*
 * Three identical suspend wrappers, each passing target and both strings unchanged to StringArgAction.run.
 */
package unnamed

internal suspend fun runStringArgOne(target: StringArgAction, first: String, second: String) {
    StringArgAction.run(target, first, second)
}

internal suspend fun runStringArgTwo(target: StringArgAction, first: String, second: String) {
    StringArgAction.run(target, first, second)
}

internal suspend fun runStringArgThree(target: StringArgAction, first: String, second: String) {
    StringArgAction.run(target, first, second)
}
