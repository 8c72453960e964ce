/*
 * Stand-in for the outside moon framework, which no registry serves. Written from this
 * project's callers: only the members they call.
 */
package moon.core.instruction;

import java.util.List;

/**
 * An instruction made of other instructions.
 */
public class CompoundInstr extends Instr {

	private final List<Instr> instructions;

	public CompoundInstr(List<Instr> instructions, long line) {
		super(line);
		this.instructions = instructions;
	}

	public List<Instr> getInstructions() {
		return instructions;
	}
}
