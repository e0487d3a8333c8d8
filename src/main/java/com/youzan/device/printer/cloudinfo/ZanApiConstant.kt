/*
 * Nested interfaces named for domains, base paths, gateway paths, peripheral and equipment type
 * ids, and connection type parameters. Each one wraps a companion object that holds no members.
 */
package com.youzan.device.printer.cloudinfo

interface ZanApiConstant {


    interface DOMAIN {
        companion object {

        }
    }

    interface Base {
        companion object {

        }
    }

    interface CarmenPath {
        companion object {

        }
    }

    interface BifrostPath {
        companion object {

        }
    }

    interface PeripheralTypeId {
          companion object {

          }
    }

    interface EquipmentTypeId {
        companion object {

        }
    }

    interface ParamConnectionType {
        companion object {

        }
    }

}
