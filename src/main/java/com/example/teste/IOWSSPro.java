/*
 * Declares an empty public class with only a no-argument constructor, holding no state.
 */
package com.example.teste;

public class IOWSSPro {

    public IOWSSPro() {
    }
}
