/*
 * Contract for reading and setting a result state and a current page, each typed by its own enum.
 */
package mn.nominholding.nominemployee.interfaces;

public interface Root {
    enum RESULT {OK, CANCEL, NONE}

    enum PAGE {NUMBER, CARD, PIN}

    RESULT getResult();

    void setResult(RESULT result);

    PAGE getPage();

    void setPage(PAGE page);
}
