/*
 * Provides a Matcher that never matches, plus a shared factory whose create method always returns
 * the single shared instance, whatever the request or flag.
 */
package lazy;

public class NoOpListener<R> implements Matcher<R> {
    public static final NoOpListener<?> NO_OP = new NoOpListener<>();
    public static final ListenerFactory<?> NO_OP_FACTORY = new NoOpFactory<Object>();

    @SuppressWarnings("unchecked")
    public static <R> ListenerFactory<R> noOpFactory() {
        // The unchecked cast holds because the factory keeps no type-specific state.
        return (ListenerFactory<R>) NO_OP_FACTORY;
    }

    @Override
    public boolean matches(Object item, Matcher.Candidate candidate) {
        return false;
    }

    public static class NoOpFactory<R> implements ListenerFactory<R> {

        @Override
        public Matcher<R> create(Dialogs.Request request, boolean flag) {
            return (Matcher<R>) NoOpListener.NO_OP;
        }
    }
}
