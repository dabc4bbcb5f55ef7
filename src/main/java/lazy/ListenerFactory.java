/*
 * Creates a Matcher for a given dialog request and boolean flag.
 */
package lazy;

public interface ListenerFactory<R> {

    Matcher<R> create(Dialogs.Request request, boolean flag);
}
