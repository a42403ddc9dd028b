/* Stand-in for dsbridge's CompletionHandler (see DWebView): hands a Java method's answer back to the page. */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
