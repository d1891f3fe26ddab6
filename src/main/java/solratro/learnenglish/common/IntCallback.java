/*
 * Single-method callback that passes one int, the count parameter, to the implementer.
 */
package solratro.learnenglish.common;

interface IntCallback {
    public void invoke(int count);
}
