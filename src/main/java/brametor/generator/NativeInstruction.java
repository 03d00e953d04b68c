/*
 * Bytecode instruction of length one for a custom opcode; visitors do nothing with it, and its
 * name is looked up in NATIVE_OPCODE_NAME by opcode.
 */
package brametor.generator;

import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.Visitor;

/**
 * Native Instruction Class
 *
 */
public class NativeInstruction extends Instruction {

    private static final long serialVersionUID = 874070883795664710L;

    public NativeInstruction(short opcode) {
        super(opcode, (short) 1);
    }

    @Override
    public void accept(Visitor v) {
        // does nothing
    }

    @Override
    public String getName() {
        return Constants.NATIVE_OPCODE_NAME.get(opcode);
    }
}
