package oracle.pgx.common;

/** Stand-in for the server's base class of plug-ins. */
public abstract class AbstractPlugin {
}
