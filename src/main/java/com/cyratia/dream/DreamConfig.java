package com.cyratia.dream;

// Display settings that the list rows read.
class DreamConfig {

    // Puts "1  ", "2  " ... in front of the channel names of TV and radio rows.
    boolean showStationNumber;
}
