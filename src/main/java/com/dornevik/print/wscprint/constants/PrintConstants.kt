package com.dornevik.print.wscprint.constants
