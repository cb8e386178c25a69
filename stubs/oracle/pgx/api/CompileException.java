package oracle.pgx.api;

/** Stand-in for the server's compile error. */
public class CompileException extends Exception {

    public CompileException(String message) {
        super(message);
    }
}
