/*
 * Single-method callback that passes one float, the degrees parameter, to the implementer.
 */
package solratro.learnenglish.common;

interface FloatCallback {
    public void invoke(float degrees);
}
