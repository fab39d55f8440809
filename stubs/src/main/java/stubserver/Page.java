// Stand-in of the app's backend, written from the app's calls (see shared/api.md): a list answer with hasNext.
package stubserver;

import java.util.List;

public class Page {
    public final List<?> list;
    public final boolean hasNext;

    public Page(List<?> list, boolean hasNext) {
        this.list = list;
        this.hasNext = hasNext;
    }

    /** Page number {@code page} (1-based; null or "" = 1) of {@code all}, {@code size} rows a page. */
    public static Page of(List<?> all, String page, int size) {
        int from = Math.min(all.size(), ((page == null || page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return new Page(all.subList(from, to), to < all.size());
    }
}
