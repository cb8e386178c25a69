package oracle.pgx.udf;

/** Stand-in for the server's inventory of user-defined functions. */
public class UdfInventory {
}
