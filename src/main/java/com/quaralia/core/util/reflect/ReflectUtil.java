/*
 * Calls a public static method, found by class name, through reflection and returns its result.
 */
package com.quaralia.core.util.reflect;

/**
 * 反射调用插件类的静态方法，类或方法不存在、调用失败时返回null
 */
public class ReflectUtil {

    public static Object invokeMethod(String className, String methodName) {
        // The no-argument form passes empty parameter-type and argument arrays.
        return invokeMethod(className, methodName, new Class[0], new Object[0]);
    }

    public static Object invokeMethod(String className, String methodName, Class[] argTypes, Object[] args) {
        try {
            // getMethod finds only public methods, and argTypes must match the declared parameter
            // types exactly; a void method also yields null.
            return Class.forName(className).getMethod(methodName, argTypes).invoke(null, args);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // 插件不存在
            return null;
        } catch (Exception e) {
            // Other failures, such as an exception thrown inside the method, are printed and
            // return null, so null does not tell a failure apart from a null result.
            e.printStackTrace();
            return null;
        }
    }
}
