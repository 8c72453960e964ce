package telvarix.construct.binary;

/**
 * This is a checked exception, so callers must catch or declare it. SolveType never throws it and
 * reports failure by returning null instead.
 */
public class TypeNotFoundException extends Exception {

    /**
     * Cria uma nova instância de TypeNotFoundException.
     */
    public TypeNotFoundException() {
        super();
    }

    /**
     * Cria uma nova instância de TypeNotFoundException.
     *
     * @param msg A mensagem de erro.
     */
    public TypeNotFoundException(String msg) {
        super(msg);
    }

    /**
     * Cria uma nova instância de TypeNotFoundException.
     *
     * @param cause A causa do erro.
     */
    public TypeNotFoundException(Throwable cause) {
        super(cause);
    }

    /**
     * Cria uma nova instância de TypeNotFoundException.
     *
     * @param msg A mensagem de erro.
     * @param cause A causa do erro.
     */
    public TypeNotFoundException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
