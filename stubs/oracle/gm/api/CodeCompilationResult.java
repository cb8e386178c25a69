package oracle.gm.api;

/** Stand-in for the Green-Marl compiler API's result: Java code, if valid, and messages. */
public record CodeCompilationResult(String javaCode, java.util.List<String> messages) {

    public boolean isCodeValid() {
        return javaCode != null;
    }

    public java.util.Optional<String> getJavaCode() {
        return java.util.Optional.ofNullable(javaCode);
    }
}
