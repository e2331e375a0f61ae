package sqlite

/**
 * A query's SQL, and the arguments it binds to the compiled program.
 */
interface SqlQuery {
    val query: String

    fun bindTo(program: SqlProgram)
}
