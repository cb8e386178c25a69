/*
 * Supplies the protected steps of a compile, and their inputs and outputs give the order: uniquify
 * names the app, createUniqueOutputDirectory makes a fresh folder, compileGreenMarl turns the
 * source into Java, compileJava writes it with a service class from the shared template and runs
 * javac, and loadClassesAndReturnAppClass loads the App subclass that createCompilationResult
 * wraps. Each I/O or compiler failure becomes a CompileException carrying only the cause's text.
 */
package oracle.pgx.compilers.gm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.tools.ToolProvider;

import oracle.gm.api.CodeCompilationResult;
import oracle.gm.api.CompilerOptions;
import oracle.gm.api.GreenMarlCompiler;
import oracle.pgx.api.CompileException;
import oracle.pgx.common.PgxCharset;
import oracle.pgx.compilers.GmCompilation;
import oracle.pgx.compilers.PgxCompiler;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.runtime.App;
import oracle.pgx.udf.UdfInventory;

/** Compiler from source code, through Green-Marl and Java, to a loaded App class. */
public abstract class GmCompiler implements PgxCompiler<GmCompilation> {

    /**
     * Shared by all instances, so names stay distinct across compilers in one JVM; the first
     * uniquify("App") gives App1.
     */
    private static final AtomicLong COUNTER = new AtomicLong();
    /**
     * compileJava formats it with service name, app name, id and parallel flag in that order, so
     * initTemplate must run before that call.
     */
    private static String template;

    private final PgxConfig pgxConfig;
    /**
     * Never assigned in this class, yet compileGreenMarl calls it, so it has to be set first.
     */
    protected GreenMarlCompiler compiler;

    protected GmCompiler(PgxConfig pgxConfig) {
        this.pgxConfig = pgxConfig;
    }

    public PgxConfig getPgxConfig() {
        return pgxConfig;
    }

    protected String uniquify(String prefix) {
        return prefix + COUNTER.incrementAndGet();
    }

    protected File createUniqueOutputDirectory(String appName, File parentDirectory) throws CompileException {
        try {
            // Makes a new folder under parentDirectory named appName, a dash and a random suffix,
            // such as App1-4821.
            return Files.createTempDirectory(parentDirectory.toPath(), appName + "-").toFile();
        } catch (IOException e) {
            throw new CompileException(e.toString());
        }
    }

    protected String initClasspath(File outputDirectory) {
        // javac then sees the output folder first, followed by every class path entry the running
        // JVM started with; with a colon separator this gives /out/App1-7:/srv.jar.
        return outputDirectory + File.pathSeparator + System.getProperty("java.class.path");
    }

    protected static synchronized void initTemplate() {
        if (template == null) {
            try (InputStream in = GmCompiler.class.getResourceAsStream("Service.java.template")) {
                template = new String(in.readAllBytes(), PgxCharset.getCharset());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected CompilerOptions createCompilerOptions(boolean parallel, List<String> additionalFlags,
            Path metaDataFilePath) {
        return new CompilerOptions(parallel, additionalFlags, metaDataFilePath);
    }

    protected CodeCompilationResult compileGreenMarl(String appName, String code, CompilerOptions options,
            UdfInventory udfInventory) throws CompileException {
        try {
            return compiler.compile(appName, code, options, udfInventory);
        } catch (Exception e) {
            throw new CompileException(e.toString());
        }
    }

    protected String assembleCompilerOutput(CodeCompilationResult result) {
        return String.join("\n", result.messages());
    }

    protected Collection<File> compileJava(String appName, String serviceName, String javaCode, String id,
            boolean parallel, File outputDirectory, String classPath) throws CompileException {
        Charset charset = PgxCharset.getCharset();
        Path appFile = outputDirectory.toPath().resolve(appName + ".java");
        Path serviceFile = outputDirectory.toPath().resolve(serviceName + ".java");
        try {
            Files.writeString(appFile, javaCode, charset);
            // Each file is named after its class, since javac requires a public class to sit in a
            // file of that name.
            Files.writeString(serviceFile, String.format(template, serviceName, appName, id, parallel), charset);
        } catch (IOException e) {
            throw new CompileException(e.toString());
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Without -d, javac puts the class files next to their sources; stdout and stderr share
        // one buffer, so a nonzero exit reports all diagnostics.
        if (ToolProvider.getSystemJavaCompiler().run(null, output, output, "-encoding", charset.name(), "-cp",
                classPath, appFile.toString(), serviceFile.toString()) != 0) {
            throw new CompileException(output.toString(charset));
        }
        return List.of(outputDirectory.listFiles((dir, name) -> name.endsWith(".class")));
    }

    protected Class<? extends App> loadClassesAndReturnAppClass(Collection<File> classFiles, String appName)
            throws CompileException {
        try {
            // All class files lie in the one output folder, so the first file's parent is the
            // loader's only URL; an empty collection throws and becomes a CompileException.
            URL[] urls = {classFiles.iterator().next().getParentFile().toURI().toURL()};
            // With App's loader as parent, the new class extends the same App that asSubclass
            // checks; a class not extending App throws and becomes a CompileException.
            return new URLClassLoader(urls, App.class.getClassLoader()).loadClass(appName).asSubclass(App.class);
        } catch (Exception e) {
            throw new CompileException(e.toString());
        }
    }

    protected GmCompilation createCompilationResult(Class<? extends App> appClass, String serviceName,
            String message, Collection<File> classFiles, String id, Path metaDataFilePath) {
        return new GmCompilation(appClass, serviceName, message, classFiles, id, metaDataFilePath);
    }
}
