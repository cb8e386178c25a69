package oracle.pgx.runtime;

/** Stand-in for the server's base class of compiled algorithms. */
public abstract class App {
}
