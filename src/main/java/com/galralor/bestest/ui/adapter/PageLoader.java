/*
 * Callback through which an adapter asks for a numbered page.
 */
package com.galralor.bestest.ui.adapter;

public interface PageLoader {

    void loadPage(int pageNumber);
}
