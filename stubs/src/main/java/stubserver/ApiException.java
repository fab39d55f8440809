// Stand-in of the app's backend, written from the app's calls (see shared/api.md): a refused call.
package stubserver;

/** Answered as {"status":"1","msg":message,"result":null}. */
public class ApiException extends Exception {
    public ApiException(String msg) {
        super(msg);
    }
}
