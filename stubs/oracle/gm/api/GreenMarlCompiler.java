package oracle.gm.api;

/** Stand-in for the Green-Marl compiler API's compiler. */
public interface GreenMarlCompiler {

    CodeCompilationResult compile(String appName, String code, CompilerOptions options,
            oracle.pgx.udf.UdfInventory udfInventory) throws java.io.IOException;
}
