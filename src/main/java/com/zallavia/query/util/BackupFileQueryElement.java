package com.zallavia.query.util;

public class BackupFileQueryElement {
}
