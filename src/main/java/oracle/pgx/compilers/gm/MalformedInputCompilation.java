package oracle.pgx.compilers.gm;

import oracle.pgx.compilers.GmCompilation;

/** Compilation of source code that the Green-Marl compiler rejected. */
public class MalformedInputCompilation extends GmCompilation {

    public MalformedInputCompilation(String message) {
        super(null, null, message, null, null, null);
    }
}
