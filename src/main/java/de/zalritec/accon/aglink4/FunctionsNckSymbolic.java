package de.zalritec.accon.aglink4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumSet;

/**
 * Class for symbolic NCK functions
 *
 */
class FunctionsNckSymbolic {
    /**
     * Load an NC software image from the NCK.
     * @param i_softwareType software name
     * @return Root node handle
     */
    static AglNckNodeHandle AGL_NCK_Symbolic_Load(AglNckNcSoftware i_softwareType)
    {
        // The native call writes the new root handle into this buffer, so the handle must exist
        // before the call. It is returned only when the call reports 0.
        AglNckNodeHandle returnValue = new AglNckNodeHandle();
        int aglReturnValue = JniMethods.AGLNCKSymbolicLoad(returnValue.m_internal_byteBuffer, i_softwareType.getValue());
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_Load", aglReturnValue);
        }
        return returnValue;
    }

    /**
     * Loads the symbolic items of the given GUD.
     * @param i_connNr Connection number
     * @return Root node handle
     */
    static AglNckNodeHandle AGL_NCK_Symbolic_LoadGUD(int i_connNr)
    {
        AglNckNodeHandle returnValue = new AglNckNodeHandle();
        int aglReturnValue = JniMethods.AGLNCKSymbolicLoadGUD(i_connNr, returnValue.m_internal_byteBuffer);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_LoadGUD", aglReturnValue);
        }
        return returnValue;
    }

    /**
     * Free the root handle for the structure. After this all loaded structures for this handle are freed from the system.
     * References to nodes or data derived from these nodes are no longer valid.
     * @param i_handleRoot Root Node Handle
     */
    static void AGL_NCK_Symbolic_FreeRootHandle(AglNckNodeHandle i_handleRoot)
    {
        // A null handle is reported as an AglIOException with the parameter error code, so callers
        // see the same exception type as for native failures.
        if (i_handleRoot == null)
        {
            throw new AglIOException("nck_symbolic_FreeRootHandle", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        int aglReturnValue = JniMethods.AGLNCKSymbolicFreeRootHandle(i_handleRoot.m_internal_byteBuffer);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_FreeRootHandle", aglReturnValue);
        }
    }

    /**
     * Returns the name of the node specified by Hnode
     * @param i_Hnode Node Handle
     * @return Name of node
     */
    static String AGL_NCK_Symbolic_GetNodeName(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetNodeName", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        // 257 bytes leaves room for a name of up to 256 bytes plus one extra byte. The capacity
        // passed to the native call must match this allocation.
        ByteBuffer name = ByteBuffer.allocateDirect(257);
        ByteBuffer pnSize = ByteBuffer.allocateDirect(Integer.BYTES);
        // A new ByteBuffer is big-endian, so without this order an int written as 1 would be read
        // as 16777216.
        pnSize.order(ByteOrder.LITTLE_ENDIAN);
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetNodeName(i_Hnode.m_internal_byteBuffer, name, 257, pnSize);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetNodeName", aglReturnValue);
        }
        // This relative read starts at position 0, which has not moved, so it reads the four bytes
        // the native side wrote.
        int sizeName = pnSize.getInt();
        // This only checks the reported length against the 256 usable bytes when assertions are
        // enabled with -ea.
        assert sizeName <= 256;

        return StringFunctions.Utf8ByteBufferToString(name, sizeName);
    }

    /**
     * Gets the next node in the tree hierarchy. If there is no next node null is returned.
     * @param i_Hnode Handle of node
     * @return The nextSibling Node
     */
    static AglNckNodeHandle AGL_NCK_Symbolic_GetNextSibling(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetNextSibling", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        // The success flag is a separate out value from the return code. A return of 0 with no
        // sibling is not an error.
        ByteBuffer pbSuccess = ByteBuffer.allocateDirect(Integer.BYTES);
        pbSuccess.order(ByteOrder.LITTLE_ENDIAN);

        // The output handle is allocated before the call because the native side fills its buffer.
        // It is discarded when the flag is not 1.
        AglNckNodeHandle byHHandleOUT = new AglNckNodeHandle();
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetNextSibling(i_Hnode.m_internal_byteBuffer, byHHandleOUT.m_internal_byteBuffer, pbSuccess);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetNextSibling", aglReturnValue);
        }
        // Only exactly 1 means a sibling was found. Any other flag value yields null.
        if (pbSuccess.getInt() == 1)
        {
            return byHHandleOUT;
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets the first child of the node.
     * @param i_Hnode Handle of node
     * @return The firstChild Node. Null if the node has no child.
     */
    static AglNckNodeHandle AGL_NCK_Symbolic_GetFirstChild(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetFirstChild", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        ByteBuffer pbSuccess = ByteBuffer.allocateDirect(Integer.BYTES);
        pbSuccess.order(ByteOrder.LITTLE_ENDIAN);

        // The native side fills this handle. It is returned only when the success flag reads
        // exactly 1.
        AglNckNodeHandle hhandleOut = new AglNckNodeHandle();
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetFirstChild(i_Hnode.m_internal_byteBuffer, hhandleOut.m_internal_byteBuffer, pbSuccess);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetFirstChild", aglReturnValue);
        }
        if (pbSuccess.getInt() == 1)
        {
            return hhandleOut;
        }
        else
        {
            return null;
        }
    }

    /**
     * Checks if the node has any children
     *
     * @param i_Hnode Handle of node
     * @return true if children exist, otherwise false
     */
    static boolean AGL_NCK_Symbolic_HasChilds(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_HasChilds", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        ByteBuffer pbSuccess = ByteBuffer.allocateDirect(Integer.BYTES);
        pbSuccess.order(ByteOrder.LITTLE_ENDIAN);
        int aglReturnValue = JniMethods.AGLNCKSymbolicHasChilds(i_Hnode.m_internal_byteBuffer, pbSuccess);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_HasChilds", aglReturnValue);
        }
        // Only exactly 1 counts as having children. Any other value gives false.
        if (pbSuccess.getInt() == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Gets the number of childs hold by the specified node.
     * @param i_Hnode Handle of node
     * @return Childcount
     */
    static int AGL_NCK_Symbolic_GetChildCount(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetChildCount", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        ByteBuffer pnCount = ByteBuffer.allocateDirect(Integer.BYTES);
        pnCount.order(ByteOrder.LITTLE_ENDIAN);
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetChildCount(i_Hnode.m_internal_byteBuffer, pnCount);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetChildCount", aglReturnValue);
        }
        // The count is returned as read. Values above Integer.MAX_VALUE would show up as negative.
        return pnCount.getInt();
    }

    /**
     * Gets the type of the node whether it is a node or data.
     * @param i_Hnode Handle of node
     * @return Nodetype
     */
    static AglNckNodeType AGL_NCK_Symbolic_GetNodeType(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetNodeType", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        ByteBuffer dwNodeType = ByteBuffer.allocateDirect(Integer.BYTES);
        dwNodeType.order(ByteOrder.LITTLE_ENDIAN);
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetNodeType(i_Hnode.m_internal_byteBuffer, dwNodeType);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetNodeType", aglReturnValue);
        }
        
        // The raw type code is mapped by AglNckNodeType.fromInt, so any code it does not know is
        // handled there.
        return AglNckNodeType.fromInt(dwNodeType.getInt());
    }

    /**
     * Gets the type of data specified by the node.
     * @param i_Hnode Node with data
     * @return Data type of the node
     */
    static AglNckDDEVarFormat AGL_NCK_Symbolic_GetDataType(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetDataType", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        ByteBuffer dwType = ByteBuffer.allocateDirect(Integer.BYTES);
        dwType.order(ByteOrder.LITTLE_ENDIAN);
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetDataType(i_Hnode.m_internal_byteBuffer, dwType);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetDataType", aglReturnValue);
        }
        return AglNckDDEVarFormat.fromInt(dwType.getInt());
    }

    /**
     * Gets a list of flags which are specifying the data.
     * @param i_Hnode Node with data
     * @return Flag list
     */
    static EnumSet<AglNckVariableAttribute> AGL_NCK_Symbolic_GetAttributes(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetAttributes", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        ByteBuffer dwAttributes = ByteBuffer.allocateDirect(Integer.BYTES);
        dwAttributes.order(ByteOrder.LITTLE_ENDIAN);
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetAttributes(i_Hnode.m_internal_byteBuffer, dwAttributes);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetAttributes", aglReturnValue);
        }

        // The mask holds one bit per attribute flag as delivered by the native call.
        int mask = dwAttributes.getInt();

        EnumSet<AglNckVariableAttribute> attributes = EnumSet.noneOf(AglNckVariableAttribute.class);

        for (AglNckVariableAttribute bt : AglNckVariableAttribute.values())
        {
            // An attribute is added only if all of its bits are set in the mask. For example, a
            // value of 0x6 with a mask of 0x2 is not added. An attribute whose value is 0 would
            // always be added.
            if ((bt.getValue() & mask) == bt.getValue())
            {
                attributes.add(bt);
            }
        }
        return attributes;
    }

    /**
     * Gets the name of the node, as it is defined in BTSS.
     * @param i_Hnode Node with data
     * @return Name
     */
    static String AGL_NCK_Symbolic_GetBTSSItemName(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetBTSSItemName", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }

        // The same 257-byte name buffer scheme as GetNodeName: up to 256 bytes plus one, with the
        // capacity passed alongside.
        ByteBuffer name = ByteBuffer.allocateDirect(257);

        ByteBuffer pnSize = ByteBuffer.allocateDirect(Integer.BYTES);
        pnSize.order(ByteOrder.LITTLE_ENDIAN);
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetBTSSItemName(i_Hnode.m_internal_byteBuffer, name, 257, pnSize);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetBTSSItemName", aglReturnValue);
        }
        int sizeName = pnSize.getInt();
        assert sizeName <= 256;

        return StringFunctions.Utf8ByteBufferToString(name, sizeName);
    }

    /**
     * Gets the number of dimensions for an array type.
     * @param i_Hnode Node with data
     * @return Array dimension count
     */
    static int AGL_NCK_Symbolic_GetArrayDimensionCount(AglNckNodeHandle i_Hnode)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetArrayDimensionCount", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        ByteBuffer dwDimension = ByteBuffer.allocateDirect(Integer.BYTES);
        dwDimension.order(ByteOrder.LITTLE_ENDIAN);
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetArrayDimensionCount(i_Hnode.m_internal_byteBuffer, dwDimension);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetArrayDimensionCount", aglReturnValue);
        }
        return dwDimension.getInt();
    }

    /**
     * Gets the size of the specified array dimension.
     *
     * @param i_Hnode Node with data
     * @param i_dwDimension Specify array dimension
     * @return Size of array
     */
    static int AGL_NCK_Symbolic_GetArrayDimensionSize(AglNckNodeHandle i_Hnode, int i_dwDimension)
    {
        if (i_Hnode == null)
        {
            throw new AglIOException("nck_symbolic_GetArrayDimensionSize", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        ByteBuffer dwSize = ByteBuffer.allocateDirect(Integer.BYTES);
        dwSize.order(ByteOrder.LITTLE_ENDIAN);
        // The dimension index is passed on without a range check. Out-of-range indices surface
        // only as a nonzero native return and thus an exception.
        int aglReturnValue = JniMethods.AGLNCKSymbolicGetArrayDimensionSize(i_Hnode.m_internal_byteBuffer, i_dwDimension, dwSize);
        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetArrayDimensionSize", aglReturnValue);
        }
        return dwSize.getInt();
    }

    /**
     * Gets the node handle of the node specified by the BTSS item path
     *
     * @param i_hRoot Root node handle of tree where node handle should be returned
     * @param i_szItemPath BTSS item path of node
     * @return Handle of node
     */
    static AglNckNodeHandle AGL_NCK_Symbolic_GetNodeByBTSSItem(AglNckNodeHandle i_hRoot,
                                                               String i_szItemPath)
    {
        if (i_hRoot == null)
        {
            throw new AglIOException("nck_symbolic_GetNodeByBTSSItem", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }

        // The root handle is checked first, so a null root is reported before an empty or null
        // path.
        ArgChecker.checkNotNullOrEmpty(i_szItemPath, "ItemPath");

        ByteBuffer pbSuccess = ByteBuffer.allocateDirect(Integer.BYTES);
        pbSuccess.order(ByteOrder.LITTLE_ENDIAN);

        AglNckNodeHandle nodeHandle = new AglNckNodeHandle();

        int aglReturnValue = JniMethods.AGLNCKSymbolicGetNodeByBTSSItem(i_hRoot.m_internal_byteBuffer, i_szItemPath, nodeHandle.m_internal_byteBuffer, pbSuccess);

        if (aglReturnValue != 0)
        {
            throw new AglIOException("nck_symbolic_GetNodeByBTSSItem", aglReturnValue);
        }

        return pbSuccess.getInt(0) == 1 ? nodeHandle : null;
    }

    /**
     * Get the NCK Data RW of a BTSS item.
     *
     * @param i_hRoot Root node handle of tree where node handle should be returned
     * @param i_szBTSSItem BTSS item path of node
     *
     * @return DataRW
     */
    static AglNckDataRW AGL_NCK_Symbolic_GetNCKDataRWByBTSSItem(AglNckNodeHandle i_hRoot,
                                                                String i_szBTSSItem)
    {
        if (i_hRoot == null)
        {
            throw new AglIOException("nck_symbolic_GetNCKDataRWByBTSSItem", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }
        ArgChecker.checkNotNullOrEmpty(i_szBTSSItem, "BtssItem");
        // Every output field gets its own 4-byte little-endian buffer. The native call fills them
        // in the order of the parameter list.
        ByteBuffer area = ByteBuffer.allocateDirect(Integer.BYTES);
        area.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer block = ByteBuffer.allocateDirect(Integer.BYTES);
        block.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer number = ByteBuffer.allocateDirect(Integer.BYTES);
        number.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer offset = ByteBuffer.allocateDirect(Integer.BYTES);
        offset.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer bitNumber = ByteBuffer.allocateDirect(Integer.BYTES);
        bitNumber.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer length = ByteBuffer.allocateDirect(Integer.BYTES);
        length.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer size = ByteBuffer.allocateDirect(Integer.BYTES);
        size.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer format = ByteBuffer.allocateDirect(Integer.BYTES);
        format.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer dwError = ByteBuffer.allocateDirect(Integer.BYTES);
        dwError.order(ByteOrder.LITTLE_ENDIAN);

        int aglReturnValue = JniMethods.AGLNCKSymbolicGetNCKDataRWByBTSSItem(i_hRoot.m_internal_byteBuffer, i_szBTSSItem, area, block, number, offset, bitNumber, length, size, format, dwError);

        if (aglReturnValue != 0)
        {
            // On failure the native side also fills dwError, which is attached to the exception as
            // the PLC error code.
            Integer iPlcErrorCode = dwError.getInt();
            throw new AglIOException("nck_symbolic_GetNCKDataRWByBTSSItem", aglReturnValue, iPlcErrorCode);
        }
        // Absolute reads at index 0 do not depend on the buffer position.
        AglNckArea eArea = AglNckArea.fromInt(area.getInt(0));
        AglNckBlock eBlock = AglNckBlock.fromInt(block.getInt(0));
        int dwNumber = number.getInt(0);
        int dwOffset = offset.getInt(0);
        int dwBitNumber = bitNumber.getInt(0);
        int dwLength = length.getInt(0);

        int dwSize = size.getInt(0);

        // This holds only when assertions are enabled. Without them, a non-positive size is passed
        // into AglNckDataRW unchanged.
        assert dwSize > 0;

        AglNckDDEVarFormat eFormat = AglNckDDEVarFormat.fromInt(format.getInt(0));


        // The constructor order (number, length, bitNumber, offset) differs from the native output
        // order, so the arguments must not be lined up by position.
        return new AglNckDataRW(eArea, eBlock, dwNumber, dwLength, dwBitNumber, dwOffset, dwSize, eFormat);
    }

    /**
     * Get the NCK data RW of a symbolic item.
     * @param i_hSymbolic Symbolic handle to the node
     * @return DataRw of the node specified by <b>hSymbolic</b>
     */
    static AglNckDataRW AGL_NCK_Symbolic_AGLNCKSymbolicGetNCKDataRW(AglNckNodeHandle i_hSymbolic)
    {
        if (i_hSymbolic == null)
        {
            throw new AglIOException("nck_symbolic_AGLNCKSymbolicGetNCKDataRW", AglErrorCodes.AGL40_PARAMETER_ERROR.getValue());
        }

        // The same output buffer layout as the BTSS item variant, minus the separate error field.
        ByteBuffer area = ByteBuffer.allocateDirect(Integer.BYTES);
        area.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer block = ByteBuffer.allocateDirect(Integer.BYTES);
        block.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer number = ByteBuffer.allocateDirect(Integer.BYTES);
        number.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer offset = ByteBuffer.allocateDirect(Integer.BYTES);
        offset.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer bitNumber = ByteBuffer.allocateDirect(Integer.BYTES);
        bitNumber.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer length = ByteBuffer.allocateDirect(Integer.BYTES);
        length.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer size = ByteBuffer.allocateDirect(Integer.BYTES);
        size.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer format = ByteBuffer.allocateDirect(Integer.BYTES);
        format.order(ByteOrder.LITTLE_ENDIAN);


        int aglReturnValue = JniMethods.AGLNCKSymbolicGetNCKDataRW(i_hSymbolic.m_internal_byteBuffer, area, block, number, offset, bitNumber, length, size, format);

        if (aglReturnValue != 0)
        {
            // Unlike the BTSS item variant, no PLC error code is available here, so only the
            // return code is reported.
            throw new AglIOException("nck_symbolic_AGLNCKSymbolicGetNCKDataRW", aglReturnValue);
        }
        // Absolute reads at index 0 do not depend on the buffer position.
        AglNckArea eArea = AglNckArea.fromInt(area.getInt(0));
        AglNckBlock eBlock = AglNckBlock.fromInt(block.getInt(0));
        int dwNumber = number.getInt(0);
        int dwOffset = offset.getInt(0);
        int dwBitNumber = bitNumber.getInt(0);
        int dwLength = length.getInt(0);

        int dwSize = size.getInt(0);
        assert dwSize > 0;

        AglNckDDEVarFormat eFormat = AglNckDDEVarFormat.fromInt(format.getInt(0));
        // The constructor order (number, length, bitNumber, offset) differs from the native output
        // order, so the arguments must not be lined up by position.
        return new AglNckDataRW(eArea, eBlock, dwNumber, dwLength, dwBitNumber, dwOffset, dwSize, eFormat);
    }
}
