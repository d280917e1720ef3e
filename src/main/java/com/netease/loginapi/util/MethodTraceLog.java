/*
 * Builds a multi-line text trace of one method's steps. A constructor writes a header naming the
 * method and, if given, the class. append adds numbered lines, and start and end add marker lines.
 * getText and toString return everything written so far.
 */
package com.netease.loginapi.util;

/**
 * 对方法的调用情况进行文字记录。格式如下：参见 getText() 的输出结果。
 */
public class MethodTraceLog {
    /**
     * Next step number; it starts at 1 and is not restored by reset.
     */
    private int sequence = 1;
    private boolean numbered = true;
    StringBuilder buffer = new StringBuilder();

    public MethodTraceLog(Class<?> klass){
        // The method name is looked up on the current stack, so this constructor gives a useful
        // name only when called from inside a method of klass.
        this(klass, findCallerMethodName(klass));
    }

    public MethodTraceLog(Class<?> klass, String methodName){
        buffer.append("Method \"").append(methodName).append("\"");
        if(klass != null){
            buffer.append(" in \"").append(klass.getSimpleName()).append("\"");
        }
        buffer.append("\n");
    }

    public MethodTraceLog(String methodName){
        this(null, methodName);
    }

    /**
     * Returns the name of the first stack frame whose class name equals klass exactly, so frames
     * of nested or anonymous classes do not match. No match and any failure, including a null
     * klass, both give "MNF".
     */
    private static String findCallerMethodName(Class<?> klass){
        try {
            for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                if (klass.getName().equals(element.getClassName())) {
                    return element.getMethodName();
                }
            }
        } catch (Exception e) {
        }
        return "MNF";
    }

    /**
     * 不给每个步骤命编号
     */
    public MethodTraceLog disableNumbering(){
        this.numbered = false;
        return this;
    }

    /**
     * 添加一行文字。
     */
    public MethodTraceLog append(String message, Object... args){
        // With numbering on, the third call writes "3->" before its message.
        if(this.numbered) {
            buffer.append(sequence ++).append("->");
        }
        try {
            // Without args the message is used as is, so a literal "%" is not treated as a format
            // specifier.
            if(args == null || args.length == 0) {
                buffer.append(message);
            } else {
                buffer.append(String.format(message, args));
            }
        } catch (Exception e) {
            // A bad format, such as "%d" with a String argument, still records the raw message
            // with the exception text in brackets instead of failing.
            buffer.append(message + "[" + e.getMessage() + "]");
        }
        buffer.append("\n");
        return this;
    }

    public MethodTraceLog start(){
        buffer.append("->Start<-").append("\n");
        return this;
    }

    public MethodTraceLog appendAndEnd(String message, Object... args){
        append(message, args).end();
        return this;
    }

    /**
     * 在文字末尾添加 "->DONE-<"
     */
    public MethodTraceLog end(){
        buffer.append("->DONE-<").append("\n");
        return this;
    }

    public MethodTraceLog reset(){
        // This also removes the header line, so isEmpty becomes true until something is appended.
        buffer = new StringBuilder();
        return this;
    }

    public boolean isEmpty(){
        return buffer.length() == 0;
    }

    public String getText(){
        return buffer.toString();
    }

    @Override
    public String toString(){
        return buffer.toString();
    }
}
