package oracle.pgx.compilers.algorithm;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;

import oracle.gm.api.CodeCompilationResult;
import oracle.gm.api.CompilerOptions;
import oracle.gm.api.GreenMarlCompiler;
import oracle.pgx.api.CompileException;
import oracle.pgx.common.PgxCharset;
import oracle.pgx.compilers.Compilers;
import oracle.pgx.compilers.GmCompilation;
import oracle.pgx.compilers.Language;
import oracle.pgx.compilers.gm.GmCompiler;
import oracle.pgx.compilers.gm.MalformedInputCompilation;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.runtime.App;
import oracle.pgx.udf.UdfInventory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiler for algorithms written in PGX Java.
 */
public class PgxAlgorithmCompiler extends GmCompiler {

    private static final Logger LOG = LoggerFactory.getLogger(PgxAlgorithmCompiler.class);

    private static final String JRE = "jre";
    private static final String ALGORITHM_COMPILER = "oracle.pgx.algorithm.AlgorithmCompiler";
    private static final String JRE_TOOLS_JAR = "../lib/tools.jar";
    private static final String JDK_TOOLS_JAR = "lib/tools.jar";
    public static final String ADD_URL = "addURL";

    public PgxAlgorithmCompiler(PgxConfig pgxConfig) {
        super(pgxConfig);
    }

    public Language getLanguage() {
        return Language.JAVA;
    }

    /**
     * Loads the compiler at most once. If loading throws, compiler stays null and the next call
     * tries again.
     */
    public synchronized void initCompiler() {
        if (compiler == null) {
            try {
                compiler = loadCompiler();
            } catch (Exception e) {
                // Every load failure surfaces here as an unchecked exception, including a missing
                // java home or tools.jar.
                throw new RuntimeException("Unable to load the Algorithm compiler.", e);
            }
        }
    }

    private GreenMarlCompiler loadCompiler() throws Exception {
        String javaHomeDir = getPgxConfig().getJavaHomeDir();

        LOG.info("Using java.home = {}", javaHomeDir);

        Path javaHome = Paths.get(javaHomeDir);
        if (!Files.exists(javaHome)) {
            throw new RuntimeException("Provided java home directory '" + javaHome + "' does not exist.");
        }
        // When java home ends in "jre", tools.jar sits beside it. For example, /opt/jdk/jre
        // resolves to /opt/jdk/jre/../lib/tools.jar, while /opt/jdk gives /opt/jdk/lib/tools.jar.
        final Path javaToolsJar = javaHome.resolve(getRelativeToolsPath(javaHome));
        if (!Files.exists(javaToolsJar)) {
            throw new RuntimeException("Unable to find tools.jar in java home directory '" + javaHome + "'.");
        }
        /*
         Add the tools.jar to the system class loader so that the
         algorithm compiler can find it.
         */

        Method method = URLClassLoader.class.getDeclaredMethod(ADD_URL, URL.class);
        method.setAccessible(true);
        // Requires the system class loader to be a URLClassLoader; otherwise this cast fails and
        // initCompiler reports a load failure.
        URLClassLoader cl = (URLClassLoader) ClassLoader.getSystemClassLoader();
        method.invoke(cl, javaToolsJar.toUri().toURL());

        // Must run after tools.jar is added, so the classes it uses from tools.jar can be
        // resolved.
        Class<?> algorithmCompilerClass = this.getClass().getClassLoader().loadClass(ALGORITHM_COMPILER);
        Constructor<?> algorithmCompilerConstructor = algorithmCompilerClass.getConstructor(Charset.class);

        Charset charset = PgxCharset.getCharset();
        return (GreenMarlCompiler) algorithmCompilerConstructor.newInstance(charset);
    }

    private String getRelativeToolsPath(Path javaHome) {
        // The match ignores case, so "JRE" also counts.
        if (javaHome.getFileName().toString().equalsIgnoreCase(JRE)) {
            return JRE_TOOLS_JAR;
        } else {
            return JDK_TOOLS_JAR;
        }
    }

    /**
     * Compiles Green-Marl code to Java and loads the generated classes.
     *
     * @param code             the algorithm source code
     * @param id               algorithm ID; a unique one is generated if this is null
     * @param parallel         flag whether generated code should be parallel or sequential
     * @param additionalFlags  additional flags for the Green-Marl compiler
     * @param udfInventory     inventory for UDFs
     * @param parentDirectory  output directory for the compilation (classes, java source, metadata ...)
     * @return compilation result
     * @throws CompileException if compilation of source code fails
     */
    @Override
    public GmCompilation compile(String code, String id, boolean parallel, List<String> additionalFlags, 
            UdfInventory udfInventory, File parentDirectory) throws CompileException {
        // Makes sure the Green-Marl compiler is loaded before its first use.
        Compilers.initCompiler(this);

        // Fresh names on every call keep the output directories and classes of separate
        // compilations apart.
        String appName = uniquify("app");
        LOG.debug("App name: {}", appName);
        File outputDirectory = createUniqueOutputDirectory(appName, parentDirectory);
        LOG.debug("Output directory: {}", outputDirectory);
        String classPath = initClasspath(outputDirectory);
        LOG.debug("Classpath: {}", classPath);
        initTemplate();

        // A caller-supplied id is kept as given.
        if (id == null) {
            id = uniquify("id");
        }
        String serviceName = uniquify("service");
        LOG.debug("Service name: {}", serviceName);

        // Path of the metadata file; the file itself is not created here
        Path metaDataFilePath = outputDirectory.toPath().resolve(appName + ".json");
        LOG.debug("Metadata path: {}", metaDataFilePath);

        // Create compiler options
        CompilerOptions options = createCompilerOptions(parallel, additionalFlags, metaDataFilePath);
        LOG.debug("Using compiler options: {}", options);

        // Green-Marl -> Java
        CodeCompilationResult compilationResult = compileGreenMarl(appName, code, options, udfInventory);
        LOG.debug("Compilation result: {}", compilationResult);

        // check if compilation was successful
        String message = assembleCompilerOutput(compilationResult);
        if (!compilationResult.isCodeValid()) {
            LOG.debug("Compilation of the following code failed:\n{}", code);
            // The message is built before the validity check, so this result still carries the
            // compiler output. Invalid code yields this result rather than a CompileException.
            return new MalformedInputCompilation(message);
        }
        // Reached only for results marked valid.
        String javaCode = compilationResult.getJavaCode().get();
        LOG.debug("Compiled java code:\n{}", javaCode);

        // Java -> Java class
        Collection<File> classFiles = compileJava(appName, serviceName, javaCode, id, parallel, outputDirectory, classPath);

        // Loading generated classes
        Class<? extends App> appClass = loadClassesAndReturnAppClass(classFiles, appName);

        // The metadata path is passed on even though this method never writes the file.
        return createCompilationResult(appClass, serviceName, message, classFiles, id, metaDataFilePath);
    }
}
