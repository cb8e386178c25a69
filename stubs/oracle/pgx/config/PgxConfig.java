package oracle.pgx.config;

/** Stand-in for the server's configuration: the java home directory. */
public record PgxConfig(String javaHomeDir) {

    public String getJavaHomeDir() {
        return javaHomeDir;
    }
}
