package de.zalritec.accon.aglink4;

import java.util.ArrayList;
import java.util.List;

class FunctionsDBInfos {
    private FunctionsDBInfos(){} //pure static class
    static{
        AgLink.loadNativeLibrary();
    }

    /*
     * Reads the number of data blocks with its block type (DB).
     */
    public static int readDBCount(int uid, int timeout) {
        assert (timeout > 0);
        assert (uid >= 0);

        // A non-negative result is the DB count and a negative one is an error code.
        int result = JniMethods.readDBCountNative(uid, timeout);

        //returnCode: Number of all DBs if positive, error-code if negative
        if (result < 0) { //error?
            throw new AglIOException("readDBCount", result);
        }

        return result;
    }

    /**
     * Reads the length of the given data block (DB).
     */

    public static int readDBLength(int dbNr, int uid, int timeout) {
        assert (timeout > 0);
        assert (uid >= 0);
        ArgChecker.checkIntRange(dbNr, "dbNr", 1);

        int result = JniMethods.readDBLenNative(uid, dbNr, timeout);

        //returnCode: len of DB if positive, error-code if negative
        if (result < 0) { //error?
            throw new AglIOException("readDBLength", result);
        }

        return result;

    }

    /*
     * Reads the number of blocks per block type.
     */
    public static AglBlockCounts readAllBlockCount(int uid, int timeout){
        assert (timeout > 0);
        assert (uid >= 0);

        AglBlockCounts bc = new AglBlockCounts();

        int result = JniMethods.readAllBlockCountNative(uid,  bc, timeout);

        //returnCode: 0 if OK, error-code otherwise
        if (result != 0) { //error?
            throw new AglIOException("readAllBlockCount", result);
        }

        return bc;
    }

    /**
     * Reads the number of blocks of the specified block type.
     */
    public static int readBlockCount(AglBlockType blkType, int uid, int timeout){
        assert (timeout > 0);
        assert (uid >= 0);
        if (blkType == null){
            throw new IllegalArgumentException("Parameter 'AglBlockType type' is null.");
        }

        int result = JniMethods.readBlockCountNative(uid, blkType.getValue(), timeout);

        //returnCode: number of blocks if positive, error-code if negative
        if (result < 0) { //error?
            throw new AglIOException("readBlockCount", result);
        }

        return result;
    }

    /**
     * Reads the length of the given block of the specified block type.
     */
    public static int readBlockLength(AglBlockType blkType, int blkNr, int uid, int timeout){
        assert (timeout > 0);
        assert (uid >= 0);
        if (blkType == null){
            throw new IllegalArgumentException("Parameter 'AglBlockType type' is null.");
        }
        ArgChecker.checkIntRange(blkNr, "blockNr", 0);

        int result = JniMethods.readBlockLengthNative(uid, blkType.getValue(), blkNr, timeout);

        //returnCode: Length if positive, error-code if negative
        if (result < 0) { //error?
            throw new AglIOException("readBlockLength", result);
        }

        return result;
    }

    /**
     * Reads the list of data block numbers.
     */
    public static List<Integer> readDBList(int uid, int timeout){
        assert (timeout > 0);
        assert (uid >= 0);

        List<Integer> list = new ArrayList<Integer>();

        int count = readDBCount(uid, timeout);

        // With a count of 0 the second native call is skipped and an empty list is returned.
        if (count == 0){ //no native call for an empty list
          return list;
        }

        short[] dbNrs = new short[count]; //array will be filled after call to readDBList
        int result = JniMethods.readDBListNative(uid, count, dbNrs, timeout);


        //returnCode: 0 if OK, error-code otherwise
        if (result != 0){ //error?
            throw new AglIOException("readDBList", result);
        }

        //convert the array into an arrayList
        for (int i = 0; i < count; i++){
            // The mask widens the shorts as unsigned, so numbers above 32767 stay positive.
            list.add(dbNrs[i] & 0xFFFF);
        }

        return list;
    }

    /**
     * Reads the block list of the specified block type.
     */
    public static short[] readBlockList(AglBlockType blkType, int uid, int timeout){
        assert (timeout > 0);
        assert (uid >= 0);
        if (blkType == null){
            throw new IllegalArgumentException("Parameter 'AglBlockType blockType' is null.");
        }

        int count = readBlockCount(blkType, uid, timeout);

        if (count == 0){ //no native call for an empty list
            return new short[0];
        }

        short[] blocks = new short[count * 2]; // two items per block

        int result = JniMethods.readBlockListNative(uid, blkType.getValue(), blocks, timeout);

        //returnCode: 0 if OK, error-code otherwise
        if (result != 0){ //error?
            throw new AglIOException("readBlockList", result);
        }

        return blocks;
    }

}
