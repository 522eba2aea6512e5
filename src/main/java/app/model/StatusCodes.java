/*
 * Singleton holding fixed integer status codes plus a mutable state field, with isKnownCode
 * checking a code against a subset of them.
 */
package app.model;

import java.util.Objects;

public class StatusCodes {


    private static StatusCodes instance;

    public int state = 0;

    public final int codeOne;
    public final int codeTwo;
    public int codeThree;
    public final int codeFour;
    public final int codeSeven;
    public final int codeEight;
    public final int codeNine;
    public final int codeSix;
    public final int codeEleven;
    public final int codeSixteen;
    public final int codeNineteen;


    public StatusCodes() {
        this.codeOne = 1;
        this.codeTwo = 2;
        this.codeThree = 3;
        this.codeFour = 4;
        this.codeSeven = 7;
        this.codeEight = 8;
        this.codeNine = 9;
        this.codeSix = 6;
        this.codeEleven = 11;
        this.codeSixteen = 16;
        this.codeNineteen = 19;
    }

    public static StatusCodes getInstance() {
        if (instance == null) {
            instance = new StatusCodes();
        }
        return instance;
    }

    /**
     * Reads the static instance's fields, not this object's, so getInstance must have run first.
     * codeOne, codeTwo, codeSix and codeNine are outside the set: isKnownCode(7) is true,
     * isKnownCode(9) false. codeThree is not final, so changing it changes which code matches.
     */
    public boolean isKnownCode(int code) {

        return code == instance.codeThree || code == instance.codeFour || code == instance.codeSeven || code == instance.codeEight || code == instance.codeEleven || code == instance.codeSixteen || code == instance.codeNineteen;
    }


}
