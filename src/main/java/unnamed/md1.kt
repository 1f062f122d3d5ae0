package unnamed

class md1(@JvmField val action: suspend (String, String) -> Unit) {
    companion object {
        suspend fun b(target: md1, first: String, second: String) = target.action(first, second)
    }
}
