package oracle.pgx.compilers;

import oracle.pgx.config.PgxConfig;

/** Hands out the compilers of one language. */
public interface PgxCompilerFacade<T> {

    Language getLanguage();

    PgxCompiler<T> getCompiler(PgxConfig pgxConfig);
}
