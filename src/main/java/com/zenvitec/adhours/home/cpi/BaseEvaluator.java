/*
 * Evaluates boolean expressions with javaluator, using "-" as unary not, "&" as and, "|" as or,
 * and parentheses for grouping. Subclasses decide what each operand literal means through
 * parseOperand. toValue turns literals into "true"/"false" strings. Operators parse their operand
 * strings again and return a string, and evaluateBoolean turns the final string into a boolean.
 */
package com.zenvitec.adhours.home.cpi;

import com.fathzer.soft.javaluator.AbstractEvaluator;
import com.fathzer.soft.javaluator.BracketPair;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Parameters;

import java.util.Iterator;
import java.util.List;

abstract class BaseEvaluator extends AbstractEvaluator<String> {

    /**
     * Precedence is MINUS 3, then AND 2, then OR 1, so "a|b&-c" groups as a|(b&(-c)).
     */
    static final Operator MINUS = new Operator("-", 1, Operator.Associativity.RIGHT, 3);
    static final Operator AND = new Operator("&", 2, Operator.Associativity.LEFT, 2);
    static final Operator OR = new Operator("|", 2, Operator.Associativity.LEFT, 1);

    
    private final static Parameters parameters;
    static
    {
        parameters = new Parameters();
        parameters.add(AND);
        parameters.add(OR);
        parameters.add(MINUS);
        parameters.addExpressionBracket(BracketPair.PARENTHESES);
    }
    
    public BaseEvaluator()
    {
        super(parameters);
    }

    @Override
    protected String toValue(String literal, Object evaluationContext)
    {
    	return evaluateOperandToString(literal, evaluationContext);
    }

	@Override
    protected String evaluate(Operator operator, Iterator<String> operands, Object evaluationContext) {
		return evaluateOperator(operator, operands, evaluationContext);
    }
    
    protected String evaluateOperandToString(String operand, Object evaluationContext){
    	return parseOperand(operand).toString();
    }
    /**
     * The second operand of OR or AND is only taken from the iterator when the first one does not
     * settle the result. Operands here are strings already produced by toValue or by this method,
     * so parseOperand must also accept "true" and "false". A non-null context must be a
     * List<String>, and each operator result is appended to it in evaluation order.
     */
    protected String evaluateOperator(Operator operator, Iterator<String> operands, Object evaluationContext){
        Boolean result;
        if (operator == OR)
        {
            boolean v1 = parseOperand(operands.next());
            if (v1)
                result = true;
            else
            {
                String o2 = operands.next();
                result = v1 || parseOperand(o2);
            }
        }
        else if (operator == AND)
        {
            boolean v1 = parseOperand(operands.next());
            if (!v1)
                result = false;
            else
            {
                String o2 = operands.next();
                result = v1 && parseOperand(o2);
            }
        }
        else if (operator == MINUS)
        {
            boolean o1 = parseOperand(operands.next());
            result = !o1;
        }
        else
        {
            throw new IllegalArgumentException();
        }

        String resultString = result.toString();
        if(evaluationContext != null){
        	List<String> context = (List<String>)evaluationContext;
        	context.add(resultString);
        }
        return resultString;
    }
    protected abstract Boolean parseOperand(String s);
    
    /**
     * Any exception during parsing or evaluation, including one for an unknown operator, gives
     * false.
     */
    public boolean evaluateBoolean(final String expression){
    	try {
    		boolean result = Boolean.valueOf(super.evaluate(expression));
    		return result;
    	} catch (Exception e){
    		// Ignore as we have no logic associated to this.
    		return false;
    	}
    }
}
