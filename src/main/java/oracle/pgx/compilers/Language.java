package oracle.pgx.compilers;

/** Languages that algorithms can be written in. */
public enum Language {
    JAVA
}
