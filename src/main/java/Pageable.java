/**
 * Contract for screens that can be paused and resumed and that supply a caption and a subtitle.
 */
public interface Pageable {
    void pause();
    
    void resume();

    String getCaption();
    
    String getSubtitle();

}
