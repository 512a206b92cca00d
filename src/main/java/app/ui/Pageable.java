/*
 * Something that can pause, resume, and give a label and hint.
 */
package app.ui;

public interface Pageable {

    void pause();

    void resume();

    String getLabel();

    String getHint();
}
