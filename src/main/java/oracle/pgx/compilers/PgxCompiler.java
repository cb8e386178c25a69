/*
 * Compiles source code into a T, with initCompiler as a separate setup call; GmCompiler's T is
 * GmCompilation.
 */
package oracle.pgx.compilers;

import java.io.File;
import java.util.List;

import oracle.pgx.api.CompileException;
import oracle.pgx.udf.UdfInventory;

/** Compiler of algorithm source code into loaded classes. */
public interface PgxCompiler<T> {

    Language getLanguage();

    void initCompiler();

    T compile(String code, String id, boolean parallel, List<String> additionalFlags, UdfInventory udfInventory,
            File parentDirectory) throws CompileException;
}
