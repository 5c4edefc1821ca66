// Stand-in for the platform's checked "not found" exception.
package com.torneno.exceptions;

public class ObjectNotFoundException extends Exception {
}
