package com.pg.element;

public class PackElement {
}
