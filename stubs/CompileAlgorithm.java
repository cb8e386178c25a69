import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import oracle.pgx.compilers.GmCompilation;
import oracle.pgx.compilers.algorithm.PgxAlgorithmCompilerFacade;
import oracle.pgx.compilers.gm.MalformedInputCompilation;
import oracle.pgx.config.PgxConfig;

/** The example start: compiles the algorithm file args[1] with the java home args[0]. */
public class CompileAlgorithm {

    public static void main(String[] args) throws Exception {
        GmCompilation compilation = new PgxAlgorithmCompilerFacade().getCompiler(new PgxConfig(args[0]))
                .compile(Files.readString(Path.of(args[1])), null, true, List.of(), null, new File("target"));
        System.out.println(compilation.getMessage());
        if (!(compilation instanceof MalformedInputCompilation)) {
            System.out.println(compilation.getAppClass().getName());
            Arrays.stream(compilation.getAppClass().getDeclaredMethods()).forEach(System.out::println);
        }
    }
}
