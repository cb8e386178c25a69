/*
 * Exercises the compiler from PgxAlgorithmCompilerFacade: the config it keeps, how initCompiler
 * finds tools.jar from the java home, and full compiles into a temporary folder that yield a
 * runnable App class, a MalformedInputCompilation for source without a class, or a
 * CompileException for Java that javac rejects.
 */
package oracle.pgx.compilers.algorithm;

import static org.junit.Assert.*;

import java.util.List;

import oracle.pgx.api.CompileException;
import oracle.pgx.compilers.*;
import oracle.pgx.compilers.gm.*;
import oracle.pgx.config.PgxConfig;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

/** Tests the compiler that the facade hands out. */
public class PgxAlgorithmCompilerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static PgxCompiler<GmCompilation> compiler(String javaHome) {
        return new PgxAlgorithmCompilerFacade().getCompiler(new PgxConfig(javaHome));
    }

    private GmCompilation compile(String code, String id) throws Exception {
        // Runs with stubs/jdk as the java home, parallel on, no extra flags and no UDF inventory.
        return compiler("stubs/jdk").compile(code, id, true, List.of(), null, folder.getRoot());
    }

    @Test
    public void facadeHandsOutANewJavaCompilerPerCall() {
        PgxConfig config = new PgxConfig("home");
        PgxCompiler<GmCompilation> compiler = new PgxAlgorithmCompilerFacade().getCompiler(config);
        assertEquals(Language.JAVA, new PgxAlgorithmCompilerFacade().getLanguage());
        assertSame(config, ((GmCompiler) compiler).getPgxConfig());
        assertNotSame(compiler, compiler("home"));
    }

    @Test
    public void loadsTheCompilerFromToolsJar() throws Exception {
        folder.newFolder("jre");
        folder.newFolder("lib");
        folder.newFile("lib/tools.jar");
        // lib/tools.jar sits beside the jre folder given as the java home, and init must succeed.
        compiler(folder.getRoot() + "/jre").initCompiler();
        assertLoadFails("stubs/missing", "does not exist");
        assertLoadFails("stubs", "Unable to find tools.jar");
    }

    private static void assertLoadFails(String javaHome, String cause) {
        RuntimeException e = assertThrows(RuntimeException.class, compiler(javaHome)::initCompiler);
        // The outer message is fixed; only the cause tells a missing java home from a missing
        // tools.jar.
        assertEquals("Unable to load the Algorithm compiler.", e.getMessage());
        assertTrue(e.getCause().getMessage().contains(cause));
    }

    @Test
    public void compilesAnAlgorithmIntoAnAppClass() throws Exception {
        String code = "public class Twice { public static int of(int x) { return 2 * x; } }";
        GmCompilation compilation = compile(code, "given");
        // The app class keeps the source's static method, so of(21) returns 42.
        assertEquals(42, compilation.getAppClass().getMethod("of", int.class).invoke(null, 21));
        assertEquals("given", compilation.getId());
        assertNotNull(compile(code, null).getId());
        GmCompilation malformed = compile("int x;", null);
        // Source without a class comes back as a result rather than an exception.
        assertTrue(malformed instanceof MalformedInputCompilation);
        assertEquals("no algorithm class found", malformed.getMessage());
        assertThrows(CompileException.class, () -> compile("class Bad { int f = \"\"; }", null));
    }
}
