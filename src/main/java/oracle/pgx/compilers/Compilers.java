package oracle.pgx.compilers;

/** Helpers shared by the compilers. */
public final class Compilers {

    public static void initCompiler(PgxCompiler<?> compiler) {
        compiler.initCompiler();
    }
}
