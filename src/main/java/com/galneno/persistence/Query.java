/*
 * Bundles the arguments of a content provider query (URI, projection, selection, arguments and
 * sort order) into an immutable value that ErmLoaderCallbacks turns into a CursorLoader. The
 * Builder collects selection clauses one at a time and joins them with AND at build time. build
 * rejects a missing or non-content URI. equals and hashCode compare the arrays by content, so two
 * separately built queries with the same parts are equal.
 */
package com.galneno.persistence;

import android.net.Uri;

import com.galneno.util.DeveloperError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Query {

    private static final String TAG = Query.class.getSimpleName();

    public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public final String sortOrder;

    private Query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Query query = (Query) o;

        if (!Arrays.equals(projection, query.projection)) return false;
        if (selection != null ? !selection.equals(query.selection) : query.selection != null)
            return false;
        if (!Arrays.equals(selectionArgs, query.selectionArgs)) return false;
        if (sortOrder != null ? !sortOrder.equals(query.sortOrder) : query.sortOrder != null)
            return false;
        if (uri != null ? !uri.equals(query.uri) : query.uri != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = uri != null ? uri.hashCode() : 0;
        result = 31 * result + (projection != null ? Arrays.hashCode(projection) : 0);
        result = 31 * result + (selection != null ? selection.hashCode() : 0);
        result = 31 * result + (selectionArgs != null ? Arrays.hashCode(selectionArgs) : 0);
        result = 31 * result + (sortOrder != null ? sortOrder.hashCode() : 0);
        return result;
    }

    public static class Builder {

        private static final String AND = " AND ";
        private Uri uri;
        private String[] projection;
        private List<String> selections;
        private String[] selectionArgs;
        private String sortOrder;

        /**
         * Also starts a fresh clause list. It must therefore be called before
         * withRefinedSelection, and calling it again drops any clauses already added.
         */
        public Builder withUri(Uri uri) {
            this.uri = uri;
            selections = new ArrayList<String>();
            return this;
        }

        public Builder withProjection(String[] projection) {
            this.projection = projection;
            return this;
        }

        /**
         * Each clause is kept exactly as given and joined with AND without added brackets. Because
         * AND binds tighter than OR in SQL, a clause containing OR needs its own brackets.
         */
        public Builder withRefinedSelection(String selection) {
            selections.add(selection);
            return this;
        }

        /**
         * The arguments fill the ? placeholders across all joined clauses from left to right, so
         * they must follow the order in which the clauses were added.
         */
        public Builder withSelectionArgs(String[] selectionArgs) {
            this.selectionArgs = selectionArgs;
            return this;
        }

        public Builder withSorter(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        /**
         * For example, withSortAsc("DOB") sets the sort order to "DOB ASC". Any later sort call
         * replaces it rather than adding a second key.
         */
        public Builder withSortAsc(String field) {
            //@formatter:off
            return withSorter(field
                    + " ASC");
            //@formatter:on
        }

        public Builder withSortDesc(String field) {
            //@formatter:off
            return withSorter(field
                    + " DESC");
            //@formatter:on
        }

        /**
         * A missing URI is caught here before the clause list is touched, so forgetting withUri
         * fails with DeveloperError.
         */
        public Query build() {
            if (isInvalidUri()) {
                throw new DeveloperError("URI must use content scheme and cannot be null.");
            }
            String selection = getConcatenatedSelections();
            return new Query(uri, projection, selection, selectionArgs, sortOrder);
        }

        private boolean isInvalidUri() {
            return uri == null || !uri.getScheme().equals("content");
        }

        /**
         * For example, the clauses "a=1" and "b=2" first give "a=1 AND b=2 AND ", and deleting
         * from the last AND leaves "a=1 AND b=2". No clauses gives null, which means no filter.
         */
        private String getConcatenatedSelections() {
            String selection = null;
            if (!selections.isEmpty()) {
                StringBuilder selectionBuilder = new StringBuilder();
                for (String sel : selections) {
                    selectionBuilder
                            .append(sel)
                            .append(AND);
                }
                selectionBuilder.delete(selectionBuilder.lastIndexOf(AND), selectionBuilder.length());
                selection = selectionBuilder.toString();
            }
            return selection;
        }
    }

}
