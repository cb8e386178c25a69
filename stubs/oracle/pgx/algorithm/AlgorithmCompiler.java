package oracle.pgx.algorithm;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.gm.api.CodeCompilationResult;
import oracle.gm.api.CompilerOptions;
import oracle.gm.api.GreenMarlCompiler;
import oracle.pgx.udf.UdfInventory;

/** Stand-in for the algorithm compiler that tools.jar held: it makes the first class an App. */
public class AlgorithmCompiler implements GreenMarlCompiler {

    private static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)");

    private final Charset charset;

    public AlgorithmCompiler(Charset charset) {
        this.charset = charset;
    }

    public CodeCompilationResult compile(String appName, String code, CompilerOptions options,
            UdfInventory udfInventory) throws IOException {
        Matcher matcher = CLASS.matcher(code);
        if (!matcher.find()) {
            return new CodeCompilationResult(null, List.of("no algorithm class found"));
        }
        String name = matcher.group(1);
        Files.writeString(options.metaDataFilePath(), "{\"class\": \"" + name + "\"}", charset);
        String javaCode = code.replaceAll("\\b" + name + "\\b", appName);
        return new CodeCompilationResult(CLASS.matcher(javaCode).replaceFirst("$0 extends oracle.pgx.runtime.App"),
                List.of());
    }
}
