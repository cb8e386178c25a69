/*
 * Plugin facade that reports Java as its language and hands out a new PgxAlgorithmCompiler bound
 * to the given configuration.
 */
package oracle.pgx.compilers.algorithm;

import oracle.pgx.common.AbstractPlugin;
import oracle.pgx.compilers.GmCompilation;
import oracle.pgx.compilers.Language;
import oracle.pgx.compilers.PgxCompiler;
import oracle.pgx.compilers.PgxCompilerFacade;
import oracle.pgx.config.PgxConfig;

/**
 * Facade to instantiate compilers based on the {@link PgxAlgorithmCompiler} implementation.
 */
public class PgxAlgorithmCompilerFacade extends AbstractPlugin implements PgxCompilerFacade<GmCompilation> {

    public Language getLanguage() {
        return Language.JAVA;
    }

    /**
     * Each call builds a new compiler instance rather than reusing an earlier one.
     */
    public PgxCompiler<GmCompilation> getCompiler(PgxConfig pgxConfig) {
        return new PgxAlgorithmCompiler(pgxConfig);
    }
}
