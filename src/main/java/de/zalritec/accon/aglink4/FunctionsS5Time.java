package de.zalritec.accon.aglink4;

class FunctionsS5Time {
    private FunctionsS5Time() {
    } //pure static class

    /**
     * Splits a time in milliseconds into hours, minutes, seconds and milliseconds.
     */
    static AglS5Time toS5Time(int milliSeconds) {
        // Hours are not wrapped at 24; 3723004 gives 1, 2, 3, 4.
        return new AglS5Time(milliSeconds / 3600000, milliSeconds / 60000 % 60, milliSeconds / 1000 % 60, milliSeconds % 1000);
    }
}
