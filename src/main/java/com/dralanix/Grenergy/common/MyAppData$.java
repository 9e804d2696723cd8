package com.dralanix.Grenergy.common;

public class MyAppData$ {
}
