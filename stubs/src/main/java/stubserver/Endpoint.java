// Stand-in of the app's backend, written from the app's calls (see shared/api.md): one API name's handler.
package stubserver;

/** Computes the payload ("result") of one call; a {@link Page} also sets hasNext; ApiException gives the failure envelope. */
public interface Endpoint {
    Object handle(Req r) throws ApiException;
}
